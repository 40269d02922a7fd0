/*
 * Declares an empty package-private class with no members.
 */
package com.ksyun.media.streamer.capture;

class CaptureStub {
}
