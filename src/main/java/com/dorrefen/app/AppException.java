package com.dorrefen.app;

// 应用异常
public final class AppException extends Exception {
}
