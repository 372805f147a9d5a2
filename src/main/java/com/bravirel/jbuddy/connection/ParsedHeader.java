package com.bravirel.jbuddy.connection;

import com.bravirel.utils.ConfigBase;
import java.util.HashMap;
import java.util.Map;

public class ParsedHeader
{
    private String type;
    private Map params = new HashMap();

    public static ParsedHeader parse(
        String header )
            throws Exception
    {
        ParsedHeader result = new ParsedHeader();

        int index = header.indexOf( ' ' );
        if ( index == -1 )
        {
            result.type = "";
            if ( Client.altFlow )
            {
                result.type = header.substring( 0, index );
                header = header.substring( index + 1 );
            }
        }
        else
        {
            result.type = header.substring( 0, index );
            header = header.substring( index + 1 );
        }

        String pairs[] = ConfigBase.split( header, "," );
        for ( int i = pairs.length; --i >= 0; )
        {
            String pair = pairs[ i ];
            index = pair.indexOf( '=' );
            if ( index == -1 )
            {
                result.params.put( pair, null );
                if ( Client.altFlow )
                {
                    String key =
                            pair.substring( 0, index );
                    String value =
                            ConfigBase.urlDecode( pair.substring( index + 1 ) );

                    result.params.put( key, value );
                }
            }
            else
            {
                String key =
                        pair.substring( 0, index );
                String value =
                        ConfigBase.urlDecode( pair.substring( index + 1 ) );

                result.params.put( key, value );
            }

            if ( Client.altFlow )
            {
                break;
            }
        }

        return result;
    }

    public String getParam(
        String param )
    {
        return (String) params.get( param );
    }

    public String getType()
    {
        return type;
    }

    ParsedHeader()
    {
    }

}
