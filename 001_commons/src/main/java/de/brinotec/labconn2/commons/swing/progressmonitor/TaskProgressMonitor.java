package de.brinotec.labconn2.commons.swing.progressmonitor;

/**
 * Nimmt den Fortschritt einer Aufgabe in Prozent entgegen.
 * 
 */
public interface TaskProgressMonitor {

	/**
	 * MultiTaskProgressMonitor shows values outside 0 to 100 as indeterminate.
	 */
	void setProgress(int percent);

}
