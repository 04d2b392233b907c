package com.util;

import com.rentedex.android.utils.ConnectionHelper;

/**
 * The name FMFUConfig calls; the GET itself is ConnectionHelper.OpenHttpConnection.
 */
public class Connection extends ConnectionHelper {
}
