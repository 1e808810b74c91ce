/*
 * Holds only a callback interface that hands a project name and password back to whatever
 * implements it.
 */
package com.pelsalix.dailyreportgroup;

public class DialogCreateProject {

    public interface DialogCreteProjectListener {
        void applyTexts(String projectName, String password);
    }
}
