/*
 * Holds a context and a SubjectsDataSource field but defines no methods.
 */
package synchers;

import android.content.Context;

import dataSource.SubjectsDataSource;

public class SubjectsSyncher extends BaseSyncher {
	Context context;
	SubjectsDataSource subjectsDataSource;

}
