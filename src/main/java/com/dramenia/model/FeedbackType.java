/*
 * Read back with valueOf, so stored names must match these constants exactly, case included.
 */
package com.dramenia.model;

/**
 * Normal and PureSending records are never resent; Reliable ones are resent when they failed.
 */
public enum FeedbackType {
    Normal, PureSending, Reliable
}
