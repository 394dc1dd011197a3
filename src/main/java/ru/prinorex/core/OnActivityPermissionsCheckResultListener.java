/*
 * Callback receiving a request code with parallel arrays of permission names and grant results.
 */
package ru.prinorex.core;

public interface OnActivityPermissionsCheckResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
