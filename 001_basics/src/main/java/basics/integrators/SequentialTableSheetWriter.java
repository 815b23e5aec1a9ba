package basics.integrators;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * <P><TT>SequentialTableSheetWriter</TT> is the interface for
 * sequential writers of 'Excel'-like Workbook files. </P>
 * 
 */

public interface SequentialTableSheetWriter {
	public void setFile(File file);
	public String getName();
	public void nextSheet(String name);

	/**
	 * Cells from nextCell belong to the row most recently started here; the interface has no call
	 * to go back to an earlier row or sheet.
	 */
	public int nextRow();
	public void nextCell(String v);
	public void nextCell(double v);
	public void nextCell(long v);
	public void nextCell(boolean v);
	public void nextCell(Calendar v);
	public void nextCell(Date v);

	public boolean save();

	public void style(String style);

}
