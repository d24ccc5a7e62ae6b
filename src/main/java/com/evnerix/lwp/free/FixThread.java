package com.evnerix.lwp.free;

/**
 * The named thread that HippieLWP.init() starts. It is given no work of its own.
 */
class FixThread extends Thread {

    FixThread(String name) {
        super(name);
    }
}
