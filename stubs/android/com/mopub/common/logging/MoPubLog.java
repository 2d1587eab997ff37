// Stand-in for the MoPub SDK logger; only its log levels are used.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { NONE, DEBUG, INFO }
}
