package com.veldavia.common;

/**
 * The base of a channel's manager.
 */
public abstract class IChannelExtendClass {
}
