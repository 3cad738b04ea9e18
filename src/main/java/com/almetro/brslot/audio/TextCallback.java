/*
 * Callback that receives a single response string through handle.
 */
package com.almetro.brslot.audio;

public interface TextCallback {

    void handle(String responseText);
}
