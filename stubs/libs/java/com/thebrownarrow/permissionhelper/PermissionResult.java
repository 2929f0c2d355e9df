// Stand-in for the permissionhelper library's PermissionResult (com.thebrownarrow), which no
// registry here serves: the three outcomes ActivityManagePermission reports.
package com.thebrownarrow.permissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
