/*
 * Stand-in for the Bugly SDK's obfuscated decode-failure exception (proguard name b), which no
 * published artifact offers under this name; PersistentStore.get throws it around a failed read.
 */
package com.tencent.bugly.proguard;

public class b_2 extends Exception {

    public b_2(Exception cause) {
        super(cause);
    }
}
