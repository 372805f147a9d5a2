package com.bravirel.protocol2;

/**
 * Base of the admin-family receivers; StoreAdapter hands what it receives on
 * to the listeners of its AdminConnection.
 */
class BaseCommand {
}
