/*
 * Implements the marker listener by holding the ClassReport activity that report-row clicks use to
 * launch screens.
 */
package app.attendance2;

import com.welrenix.myclass.faculty.ClassReport;

public class ClassReportHandler implements ClassReportAdapter.ClassReportListener {
	public final ClassReport report;

	public ClassReportHandler(ClassReport report) {
		this.report = report;
	}
}
