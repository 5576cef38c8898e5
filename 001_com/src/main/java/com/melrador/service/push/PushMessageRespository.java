/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.melrador.service.push;

public class PushMessageRespository {
}
