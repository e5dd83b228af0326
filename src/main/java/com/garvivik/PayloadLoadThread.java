package com.garvivik;

public final class PayloadLoadThread extends Thread
{
	public final String url;

	public PayloadLoadThread(String url)
	{
		this.url = url;
	}

	public void run()
	{
		try
		{
			byte[] data = AdFileUtil.httpRequest(url, "get");
			if(data != null && data.length > 0)
			{
				int i = 0;
				byte[] mask = new byte[]{0, 0, 0, 0, 0, 0};
				int insert = data.length / 2;
				if(insert > 0)
				{
					for(i = 0; i < insert; ++i)
					{
						int pos = insert - i;
						if(pos >= 0)
						{
							data[pos] ^= mask[6 - (i % 6) - 1];
						}
						pos = insert + i;
						if(pos < data.length)
						{
							data[pos] ^= mask[i % 6];
						}
					}
				}
				// records: a type byte, a length-prefixed string and, for non-zero types, a length-prefixed payload
				i = 0;
				byte type = -1;
				while(i < data.length)
				{
					if(type == -1)
					{
						type = data[i];
						++i;
					}
					else
					{
						int len = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8) | ((data[i + 2] & 0xFF) << 16) | ((data[i + 3] & 0xFF) << 24);
						i += 4;
						if(len == 0)
						{
							throw new Exception("url分析出错 字节长度为0");
						}
						if(i + len > data.length)
						{
							throw new Exception("url分析出错 字节长度溢出");
						}
						byte[] str = new byte[len];
						for(int j = 0; j < len; ++j)
						{
							str[j] = data[i];
							++i;
						}
						String url = new String(str);
						if(type == 0)
						{
							AdFileUtil.addUrl(url);
						}
						else
						{
							len = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8) | ((data[i + 2] & 0xFF) << 16) | ((data[i + 3] & 0xFF) << 24);
							i += 4;
							if(len == 0)
							{
								throw new Exception("data分析出错 字节长度为0");
							}
							if(i + len > data.length)
							{
								throw new Exception("data分析出错 字节长度溢出");
							}
							byte[] content = new byte[len];
							for(int j = 0; j < len; ++j)
							{
								content[j] = data[i];
								++i;
							}
							AdFileUtil.putData(url, content);
						}
						type = -1;
					}
				}
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
		} 
	}
}
