package com.bravirel.jbuddy.connection;

import com.bravirel.utils.ConfigBase;
import com.bravirel.util.Logger;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LinkResolver
{
    private static final String baseUrl;
    private static final String hosts[];
    private static String s[];
    private Client owner;
    private Logger config;

    public LinkResolver(
        Client owner )
    {
        this.owner = owner;
        this.config = owner.getLogger();
    }

    public Client getOwner()
    {
        return owner;
    }

    public String fetchKey(
        String id )
            throws Exception
    {
        HttpURLConnection connection = openConnection2( baseUrl, null );
        String authHeader = connection.getHeaderField( s[ 8 ] );
        if ( authHeader == null )
        {
            throw new Exception( s[ 5 ] );
        }

        ParsedHeader parsed = ParsedHeader.parse( authHeader );
        String dispatcherUrl = parsed.getParam( s[ 12 ] );
        if ( dispatcherUrl == null )
        {
            throw new Exception( s[ 6 ] );
        }

        connection =
                openConnection2( dispatcherUrl, s[ 9 ] + ConfigBase.urlEncode( owner.getLogin() )
                        + s[ 10 ] + ConfigBase.urlEncode( owner.getPassword() ) + "" + id );

        String docHeader = connection.getHeaderField( s[ 11 ] );
        if ( docHeader == null )
        {
            throw new Exception( s[ 4 ] );
        }

        parsed = ParsedHeader.parse( docHeader );
        String key = parsed.getParam( s[ 7 ] );
        if ( key == null )
        {
            throw new Exception( s[ 13 ] );
        }

        // the value comes enclosed in quotes
        return key.substring( 1, key.length() - 1 );
    }

    private HttpURLConnection openConnection2(
        String url,
        String docHeader )
            throws IOException
    {
        boolean altFlow = Client.altFlow;
        HttpURLConnection connection = null;
        int responseCode = -1;
        // tries each host in turn until one of them answers
        for ( int i = 0; i < hosts.length
                && connection == null; i++ )
        {
            String hostUrl = hosts[ i ] + s[ 2 ] + url;
            try
            {
                URL target = new URL( hostUrl );
                HttpURLConnection tempConnection =
                        (HttpURLConnection) target.openConnection();
                tempConnection.setInstanceFollowRedirects( true );
                if ( docHeader != null )
                {
                    tempConnection.setRequestProperty( s[ 3 ], docHeader );
                }

                responseCode = tempConnection.getResponseCode();
                connection = tempConnection;
            }
            catch ( IOException exception )
            {
                connection = null;
            }

            if ( altFlow )
            {
                break;
            }
        }

        if ( connection == null )
        {
            throw new IOException( s[ 1 ] );
        }
        if ( responseCode != HttpURLConnection.HTTP_OK )
        {
            throw new IOException( s[ 0 ] + responseCode );
        }

        return connection;
    }

    private static char[] xorChars(
        String str )
    {
        char chars[] = str.toCharArray();

        if ( chars.length < 2 )
        {
            chars[ 0 ] ^= 0x2e;
        }

        return chars;
    }

    private static String xorString(
        char chars[] )
    {
        for ( int k = 0, j = chars.length; k < j; k++ )
        {
            int keyMask = 0;

            switch ( k % 5 )
            {
                case 0:
                    keyMask = 5;
                    break;
                case 1:
                    keyMask = 1;
                    break;
                case 2:
                    keyMask = 110;
                    break;
                case 3:
                    keyMask = 27;
                    break;
                default:
                    keyMask = 46;
                    break;
            }
            chars[ k ] ^= keyMask;
        }

        return new String( chars ).intern();
    }

    static
    {
        baseUrl = xorString( xorChars( "" ) );

        String strings[] = new String[ 14 ];
        int i = 0;
        strings[ i++ ] = xorString( xorChars( "" ) ); // 0
        strings[ i++ ] = xorString( xorChars( "" ) ); // 1
        strings[ i++ ] = xorString( xorChars( "" ) ); // 2
        strings[ i++ ] = xorString( xorChars( "" ) ); // 3
        strings[ i++ ] = xorString( xorChars( "" ) ); // 4
        strings[ i++ ] = xorString( xorChars( "" ) ); // 5
        strings[ i++ ] = xorString( xorChars( "" ) ); // 6
        strings[ i++ ] = xorString( xorChars( "" ) ); // 7
        strings[ i++ ] = xorString( xorChars( "" ) ); // 8
        strings[ i++ ] = xorString( xorChars( "" ) ); // 9
        strings[ i++ ] = xorString( xorChars( "" ) ); // 10
        strings[ i++ ] = xorString( xorChars( "" ) ); // 11
        strings[ i++ ] = xorString( xorChars( "" ) ); // 12
        strings[ i++ ] = xorString( xorChars( "" ) ); // 13
        s = strings;

        hosts =
                new String[] { xorString( xorChars( "" ) ),
                        xorString( xorChars( "" ) ) };
    }
}
