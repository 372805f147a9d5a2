package com.bravirel.jbuddy.connection;

import com.bravirel.core.service.request.TransferRequest;
import java.io.File;
import java.io.IOException;

public class ManagedTransfer
    extends AbstractTransfer
{
    private TransferRequest request;

    public ManagedTransfer(
        TransferRequest request )
    {
        super( request );
        this.request = request;
        request.addListener( new LoginAdapter( this, null ) );
    }

    public File getFile()
    {
        return request.getFile();
    }

    public String getName()
    {
        return request.getName();
    }

    public String getUrl()
    {
        return request.getUrl();
    }

    public void pause(
        String reason )
            throws IOException
    {
        request.pause();
    }

    public void cancel()
            throws IOException
    {
        request.cancel();
    }
}
