/*
 * Mutable data holder pairing an integer code with a label and a value.
 */
package com.cyratro.sdk.callback;

public class Candidate {
    public int code;
    public String label;
    public String value;

    public Candidate(int code, String label, String value){
        this. code = code;
        this.label = label;
        this.value = value;
    }
}
