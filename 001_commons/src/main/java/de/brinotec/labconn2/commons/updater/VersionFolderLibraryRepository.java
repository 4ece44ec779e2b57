/*
 * Stores each version's libraries in a folder under a working directory, named as a prefix
 * followed by the version. The constructor makes the folder with the highest parseable version
 * active and records each of its files with length and checksum. An update fills a separate update
 * folder through keepLibrary and addLibrary, and commitUpdate then renames that folder to the new
 * version's name. cleanUp deletes folders older than the version recorded at construction.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionFolderLibraryRepository extends LibraryRepository {

	public static final Logger LOGGER = LoggerFactory.getLogger(VersionFolderLibraryRepository.class);
	
	private File workingDirectory;
	private final String versionFolderNamePrefix;
	/**
	 * Holds every folder whose name parsed as a version, including the active one. cleanUp removes
	 * the entries it deletes.
	 */
	private List<File> versionFolders;
	private File activeFolder;
	private Library[] activeLibraries;
	private File updateFolder;
	
	public VersionFolderLibraryRepository(File workingDirectory, String versionFolderNamePrefix, String updateFolderName)
			throws FileNotFoundException, IOException {
		super();
		
		this.workingDirectory = workingDirectory;
		this.versionFolders = new ArrayList<File>();
		this.versionFolderNamePrefix = versionFolderNamePrefix;
		
		Version version = null;
		for (File file : workingDirectory.listFiles()) {
			String name = file.getName();
			if (name.startsWith(versionFolderNamePrefix)) {
				try {
					Version repoVersion = new Version(name.substring(versionFolderNamePrefix.length()));
					versionFolders.add(file);
					// Only a strictly greater version replaces the current choice, so among equal
					// versions the first folder listed stays active.
					if (version == null || version.compareTo(repoVersion) < 0) {
						activeFolder = file;
						version = repoVersion;
					}
				}
				catch (IllegalArgumentException iae) {
					LOGGER.warn(Local.getMessage("updater.version.folder.repo.illegally.named.folder"), iae);
				}
			}
		}
		if ( activeFolder == null ) {
			throw new FileNotFoundException(Local.getMessage("updater.version.folder.repo.no.active.repo"));
		}
		
		// Each entry of the active folder becomes a Library with its name, its length and a
		// checksum from Tools.calculateChecksum.
		File[] libraryFiles = getActiveFolder().listFiles();
		this.activeLibraries = new Library[libraryFiles.length];
		for ( int i = 0; i < activeLibraries.length; i++ ) {
			activeLibraries[i] = createLibraryFor(libraryFiles[i]);
		}
		
		setVersion(version);
		
		// The update folder is only referenced here. ensureUpdateFolderExists creates it, with any
		// missing parents, when the first keep or add runs.
		this.updateFolder = new File(workingDirectory, updateFolderName);
	}
	
	private Library createLibraryFor(File libraryFile) throws IOException {
		return new Library(libraryFile.getName(), libraryFile.length(), Tools.calculateChecksum(libraryFile));
	}

	public File getWorkingDirectory() {
		return workingDirectory;
	}

	public List<File> getVersionFolders() {
		return versionFolders;
	}

	public File getActiveFolder() {
		return activeFolder;
	}

	@Override
	public Library[] getActiveLibraries() {
		return activeLibraries;
	}

	public File getUpdateFolder() {
		return updateFolder;
	}

	@Override
	public Update getUpdate(Version clientVersion, Library[] clientState, CommandFactory factory) throws Exception {
		return new Update(clientVersion, clientState, this, factory);
	}
	
	@Override
	public Library getLibrary(String libraryName) throws FileNotFoundException {
		Library library = null;
		for (Library lib : getActiveLibraries()) {
			if (lib.getName().equals(libraryName)) {
				library = lib;
				break;
			}
		}
		if (library == null) {
			throw new FileNotFoundException(Local.getMessage("updater.version.folder.repo.library.not.found", libraryName));
		}
		return library;
	}
	
	/**
	 * Do *not* close the stream, since this is done by the calling method.
	 */
	@Override
	public InputStream getLibraryAsStream(String libraryName) throws FileNotFoundException {
		File libFile = new File(getActiveFolder(), libraryName);
		if (!libFile.exists()) {
			throw new FileNotFoundException(Local.getMessage("updater.version.folder.repo.library.not.found", libraryName));
		}
		return new FileInputStream(libFile);
	}
	
	private void ensureUpdateFolderExists() throws IOException {
		if (!getUpdateFolder().exists()) {
			if (!getUpdateFolder().mkdirs()) {
				throw new IOException(Local.getMessage("updater.version.folder.repo.no.update.folder"));
			}
		}
	}
	
	@Override
	public void keepLibrary(Library library) throws IOException {
		ensureUpdateFolderExists();
		// The recorded library of that name must carry the checksum the command expects, otherwise
		// the copy is refused. An unknown name makes getLibrary throw.
		Library srcLibrary = getLibrary(library.getName());
		File source = new File(getActiveFolder(), library.getName());
		File target = new File(getUpdateFolder(), library.getName());
		if (srcLibrary.getChecksum() != library.getChecksum()) {
			throw new IllegalStateException(Local.getMessage("updater.library.mismatch.input", library.getChecksum(), srcLibrary.getChecksum()));
		}
		// Any file already at the target is deleted before the copy.
		if (target.exists()) {
			target.delete();
		}
		Tools.copyFile(source, target);
	}
	
	/**
	 * This method will close the provided stream
	 */
	@Override
	public void addLibrary(Library library, InputStream is) throws IOException {
		ensureUpdateFolderExists();
		File target = new File(getUpdateFolder(), library.getName());
		// The target must pass Tools.isFileBelow against the update folder. Otherwise nothing is
		// written and FileNotFoundException is thrown.
		if (!Tools.isFileBelow(target, getUpdateFolder())) {
			throw new FileNotFoundException(Local.getMessage("updater.version.folder.repo.illegal.destination"));
		}
		// CRC32 is computed over both the bytes read and the bytes written, and each result must
		// equal the library checksum. Library checksums are therefore compared as CRC32 values
		// here.
		CheckedInputStream cin = new CheckedInputStream(is, new CRC32());
		FileOutputStream fout = null;
		CheckedOutputStream cout = null;
		try {
			fout = new FileOutputStream(target);
			cout = new CheckedOutputStream(fout, new CRC32());
			Tools.copyStream(cin, cout);
			long csIn = cin.getChecksum().getValue();
			// A mismatch throws after the file is written, which stops updateUsing before
			// commitUpdate.
			if (csIn != library.getChecksum()) {
				throw new IllegalStateException(Local.getMessage("updater.library.mismatch.input", library.getChecksum(), csIn));
			}
			long csOut = cout.getChecksum().getValue();
			if (csOut != library.getChecksum()) {
				throw new IllegalStateException(Local.getMessage("updater.library.mismatch.output", library.getChecksum(), csOut));
			}
		}
		finally {
			if (fout != null) {
				fout.close();
			}
			if (cout != null) {
				cout.close();
			}
			// Closing cin also closes the caller's stream, as the method's contract states.
			cin.close();
		}
	}
	
	@Override
	public void commitUpdate(Version version) throws IOException {
		LOGGER.info(Local.getMessage("updater.version.folder.repo.committing"));
		// The rename turns the update folder into a version folder. The in-memory active folder,
		// libraries and version are not changed by it.
		if (!getUpdateFolder().renameTo(new File(getWorkingDirectory(), versionFolderNamePrefix + version))) {
			throw new IOException(Local.getMessage("updater.version.folder.repo.commit.failure"));
		}
		LOGGER.info(Local.getMessage("updater.version.folder.repo.committed"));
	}
	
	@Override
	public void cleanUp() {
		// Deletes each listed folder whose version is below the recorded repository version, so
		// the active folder stays. Names that fail to parse are logged and their folders kept.
		Iterator<File> it = getVersionFolders().iterator();
		while (it.hasNext()) {
			File repo = it.next();
			try {
				Version version = new Version(repo.getName().substring(versionFolderNamePrefix.length()));
				if (version.compareTo(getVersion()) < 0) {
					Tools.recursiveDelete(repo);
					it.remove();
				}
			}
			catch (IllegalArgumentException nfe) {
				// ignore folder
				LOGGER.warn(Local.getMessage("updater.version.folder.repo.illegally.named.folder"), nfe);
			}
		}
	}
}
