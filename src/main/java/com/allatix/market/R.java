package com.allatix.market;

public final class R {
}
