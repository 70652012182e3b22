package com.dev.tools;

public final class R {
    private R() {
    }
}
