/*
 * Callback that receives the string carried by a back-fragment broadcast.
 */
package com.renronor.freesongmp3.broadservice;

public interface IBackFragmentHandle {
    void onBackFragment(String data);
}
