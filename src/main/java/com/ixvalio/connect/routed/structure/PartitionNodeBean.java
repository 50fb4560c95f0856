/*
 * Holds one partition node's settings as plain mutable state behind the PartitionNode interface,
 * with no checks, locking or other logic of its own.
 */
package com.ixvalio.connect.routed.structure;

import com.ixvalio.messaging.ClientAdapterConfiguration;

/**
 * PartitionNodeBean is an implementation of a PartitionNode.
 */
public class PartitionNodeBean implements PartitionNode
{
    /**
     * All start unset (null or false); every setter stores its argument as given.
     */
    private String                     name;
    /**
     * Whether the node is active; kept apart from isSynchronized, and neither setter changes the
     * other flag.
     */
    private boolean                    active;
    /**
     * Stored and returned as a raw string; nothing here parses or checks it as a URI.
     */
    private String                     serverJMXURI;
    /**
     * The getter returns this same reference, so changes a caller makes to that object are seen by
     * every later reader of this bean.
     */
    private ClientAdapterConfiguration clientAdapterConfiguration;
    private boolean                    isSynchronized;

    /** {@inheritDoc} */
    public String getName()
    {
        return name;
    }

    /** {@inheritDoc} */
    public void setName(String name)
    {
        this.name = name;
    }

    /** {@inheritDoc} */
    public boolean isActive()
    {
        return active;
    }

    /** {@inheritDoc} */
    public void setActive(boolean val)
    {
        active = val;
    }

    /** {@inheritDoc} */
    public String getServerJMXURI()
    {
        return serverJMXURI;
    }

    /** {@inheritDoc} */
    public void setServerJMXURI(String uri)
    {
        serverJMXURI = uri;
    }

    /** {@inheritDoc} */
    public void setClientAdapterConfiguration(ClientAdapterConfiguration val)
    {
        clientAdapterConfiguration = val;
    }

    /** {@inheritDoc} */
    public ClientAdapterConfiguration getClientAdapterConfiguration()
    {
        return clientAdapterConfiguration;
    }

    /** {@inheritDoc} */
    public boolean isSynchronized()
    {
        return isSynchronized;
    }

    /** {@inheritDoc} */
    public void setIsSynchronized(boolean val)
    {
        isSynchronized = val;
    }
}
