package com.bravirel.jbuddy.connection;

import com.bravirel.core.files.transfer.FileReceiver;
import com.bravirel.jbuddy.transfer.FileTransfer;
import java.io.File;
import java.io.IOException;

public class SegmentedDownload
    extends FileTransfer
{
    private static String label;
    private TransferTask task;
    private FileReceiver engine;


    public SegmentedDownload(
        Client client,
        TransferTask engine )
            throws IOException
    {
        super( client, engine.getFileName(), engine.getFileSize(), 1,
                false );
        this.task = engine;

        engine.addListener( new TaskHandler( this ) );

        this.engine =
                new FileReceiver(
                        engine.getName(),
                        engine.getFileName() );

        this.engine.addListener( new DeliveryHandler( this ) );
        this.engine.setDestination( getDestination() );
    }

    public void start()
            throws IOException
    {
        task.start();
    }

    public void decline(
        String reason )
            throws IOException
    {
        task.decline( label );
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
        return engine.getSize();
    }

    public boolean isComplete()
    {
        return engine.isComplete();
    }

    public FileReceiver getEngine()
    {
        return engine;
    }

    public String getName()
    {
        return getPeer().getAddress();
    }

    public String getUrl()
    {
        return task.getUrl();
    }

    public void setBandwidth(
        int downstream,
        int upstream )
    {
        task.setBandwidth( downstream, upstream );
    }

    public void moveTo(
        File file )
            throws IOException
    {
        super.moveTo( file );
        engine.setDestination( file );
    }

    static
    {
        // decodes the label with a five-byte repeating xor key
        char chars[] = "".toCharArray();
        for ( int k = 0, j = chars.length; k < j; k++ )
        {
            int keyMask = 0;

            switch ( k % 5 )
            {
                case 0:
                    keyMask = 28;
                    break;
                case 1:
                    keyMask = 89;
                    break;
                case 2:
                    keyMask = 69;
                    break;
                case 3:
                    keyMask = 99;
                    break;
                default:
                    keyMask = 66;
                    break;
            }
            chars[ k ] ^= keyMask;
        }
        label = new String( chars ).intern();
    }
}
