/*
 * Lets the user pick one or more files, reads every report in them with LDTReportReader, hands
 * each one to the surgery's receiveReport, and then logs how many were accepted. A report the
 * surgery rejects is logged and skipped. A file that cannot be opened or read is logged and the
 * loop moves on to the next file. The logger may be null, in which case all messages are dropped.
 */
package de.brinotec.labconn2.surgeryclient.debug;

import de.brinotec.labconn2.commons.ldt.reader.LDTReportReader;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class ImportLDTFilesAction extends AbstractAction {

    private static final long serialVersionUID = 190937831837694633L;

    /**
     * Receives every report read from the chosen files.
     */
    private CustomizedSurgery surgery;

    private Logger            logger;

    /**
     * Owner of the file chooser dialog.
     */
    private Component         parent;

    public ImportLDTFilesAction(Component parent, CustomizedSurgery surgery, Logger logger) {
        super(Local.getMessage("dev.tools.ldt.files.import"));
        this.surgery = surgery;
        this.parent = parent;
        this.logger = logger;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        // Cancelling the chooser ends the action without logging anything.
        if (chooser.showOpenDialog(this.parent) != JFileChooser.APPROVE_OPTION)
            return;
        File[] files = chooser.getSelectedFiles();

        // Counts only reports the surgery accepted; for example, two files holding three and two
        // reports, one of them rejected, end with 4.
        int reportCount = 0;
        for (File file : files) {
            FileInputStream fis = null;
            try {
                try {
                    fis = new FileInputStream(file);
                    LDTReportReader reader = new LDTReportReader(fis);
                    Report report;
                    // readReport returns null once the stream holds no further report, which ends
                    // this file.
                    while ((report = reader.readReport()) != null) {
                        try {
                            this.surgery.receiveReport(report);
                            reportCount++;
                        }
                        catch (Exception e) {
                            if (this.logger != null)
                                this.logger.error(Local.getMessage("dev.tools.ldt.files.import.error",
                                                                   report.toString(),
                                                                   file), e);
                        }
                    }
                }
                finally {
                    // Closing in finally releases the file even when reading throws; an exception
                    // from close itself also reaches the outer catch.
                    if (fis != null) fis.close();
                }
            }
            catch (Exception e) {
                if (this.logger != null) this.logger.error(Local.getMessage("dev.tools.ldt.files.read.error",
                                                                            file), e);
            }
        }

        // The summary is logged even when nothing was imported, with a count of 0.
        if (logger != null) logger.info(Local.getMessage("report.download.successful",
                                                         reportCount));
    }
}
