package com.ew.commonlogsdk.core;

/**
 * The SDK version check: GET host/up?v=..&os=android plus the common params.
 */
class VersionRequest extends HttpRequest {
}
