package com.talralin.ads.common;

/**
 * Slot-wide settings of a mediation answer. The answers read here carry none.
 */
public class MediationSettings {
}
