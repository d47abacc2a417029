package com.allatix.market;

/**
 * Declares no members; this code passes numeric resource ids directly.
 */
public final class R$color {
}
