// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.util.connection;

// A way to reach the community server
public abstract class Connection
{
}
