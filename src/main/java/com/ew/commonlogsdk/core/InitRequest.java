package com.ew.commonlogsdk.core;

/**
 * Init with the log server: GET host?init=1 plus the common params.
 */
class InitRequest extends HttpRequest {
}
