package com.bravirel.jbuddy.connection;

import com.bravirel.core.files.transfer.FileSender;
import com.bravirel.jbuddy.transfer.FileTransfer;
import java.io.File;
import java.io.IOException;

public class FileDownload
    extends FileTransfer
{
    private TransferTask task;
    private FileSender engine;

    public FileDownload(
        Client client,
        TransferTask engine,
        File file )
            throws IOException
    {
        super( client, engine.getFileName(), engine.getFileSize(), 1,
                true );
        this.task = engine;

        this.engine = new FileSender(
                engine.getName(), file );
        this.engine.addListener( new RetryHandler( this ) );

        engine.addListener( new ClientHandler( this ) );
    }

    public void pause(
        String reason )
            throws IOException
    {
        task.pause();
    }

    public void close()
    {
        engine.close();
        super.close();
    }

    public File getFile()
    {
        return engine.getFile();
    }

    public long getDownloaded()
    {
        return engine.getTransferred();
    }

    public long getSize()
    {
        return engine.getFile().length();
    }

    public String getName()
    {
        return task.getName();
    }

    public FileSender getEngine()
    {
        return engine;
    }

    public String getUrl()
    {
        return getPeer().getAddress();
    }

    public boolean isComplete()
    {
        return engine.isComplete();
    }

    public void cancel()
            throws IOException
    {
        task.cancel();
    }

    public void setBandwidth(
        int downstream,
        int upstream )
    {
        task.setBandwidth( downstream, upstream );
    }
}
