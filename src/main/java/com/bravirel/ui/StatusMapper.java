package com.bravirel.ui;

/**
 *  Maps a status to the status code of a network mode.
 */
interface StatusMapper {
    int mapStatus(int protocol);
}
