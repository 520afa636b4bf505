/*
 * Contract for a scoring session that starts, takes audio as short arrays, returns a string result
 * from end, and is released. start, process and end each throw their own exception type.
 */
package com.liulishuo.lingoscorer;

public interface LingoScorer {

    void start() throws StartScoreException;

    void process(short[] data, int length) throws ProcessException;

    String end() throws EndException;

    void release();

    void setRealTimeOutputHandler(RealTimeOutputHandler realTimeOutputHandler);

    interface RealTimeOutputHandler {

    }
}
