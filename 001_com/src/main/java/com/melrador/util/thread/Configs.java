/*
 * Settings read once when a wrapper is constructed; changing them later does not affect wrappers
 * that already exist.
 */
package com.melrador.util.thread;

import java.util.concurrent.Executor;

final class Configs {

    Callback callback;

    String name;

    long delay;

    Executor deliver;

    AsyncCallback asyncCallback;
}
