/* Stand-in for the data-source library's origin of a result. */
package com.ezviz.ezdatasource;

public enum From {
    REMOTE
}
