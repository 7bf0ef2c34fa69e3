package com.calvero.client.api.entity;

/** Argument of a channel feature this SDK's channels do not offer; it carries nothing. */
public class AchivementInfo {
}
