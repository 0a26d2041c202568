/*
 * A plain hash map from integer keys to string values, adding no behavior of its own.
 */
package com.lorbefen.android.business.base.launcher;

import java.util.HashMap;

public class InterviewProgress extends HashMap<Integer, String> {
}
