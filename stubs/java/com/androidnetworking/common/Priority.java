// Stand-in for Fast Android Networking (not served here): request priority, used as the worker thread's priority.
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only LOW here. The library also has MEDIUM, HIGH and IMMEDIATE.
     */
    LOW(Thread.MIN_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
