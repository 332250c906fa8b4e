/*
 * Wraps a raw server response and classifies it by code: -3 when no data arrived and the network
 * client reports cancellation, -2 for no data otherwise, the parsed ERR tag when it is present and
 * non-empty, and -1 when it is not. The accessors pull tagged fields out of the raw text.
 */
package unnamed;

public final class ServerReply
{
    public int code;
    public String raw;
    
    public ServerReply(String data)
    {
        code = 0;
        raw = null;
        
        this.raw = data;
        
        if (this.raw == null)
        {
            if (NetworkClient.getInstance().cancelled)
            {
                this.code = -3;
                return ;
            }
            this.code = -2;
            return ;
        }
        
        String errorCodeAsString;
        if ((errorCodeAsString = LocalizedStrings.extractTag("ERR", data)) != null && !errorCodeAsString.equals(""))
        {
            this.code = Integer.parseInt(errorCodeAsString);
            if (this.code == -1)
            {
                return ;
            }
            return ;
        }
        
        this.code = -1;
        return ;
    }
    
    public final int getCommand()
    {
        int command = 0;
        try
        {
            // A CMD value that Integer.parseInt rejects, null included, yields 0.
            command = Integer.parseInt(LocalizedStrings.extractTag("CMD", this.raw));
        }
        catch (NumberFormatException ex) {}
        return command;
    }
    
    public final String getValue()
    {
        return LocalizedStrings.extractTag("VALUE", this.raw);
    }
    
    public final String getField(String name)
    {
        return LocalizedStrings.extractTag(name, this.raw);
    }
}
