/*
 * Holds numeric status codes for the voice service: success, unknown, timeout, cancellation,
 * invalid argument and speech-recognition outcomes.
 */
package com.calvero.client.global.inner;

/**
 * Gme 相关错误码
 *
 */
public class GmeErrorCodes {
    public static int codeSuccess = 0;
    public static int codeUnknown = -2;
    public static int codeTimeout = 7006;
    public static int codeCancelled = 7007;

    public static int codeInvalidArgument = 1001;

    public static int codeRecognitionFailed = 32775;
    public static int codeUploadedForSpeechToText = 32777;
}
