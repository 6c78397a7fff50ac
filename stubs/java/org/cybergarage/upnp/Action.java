// Stand-in for the UPnP library's Action: a small working replacement written from the app's
// calls. postControlAction sends the input arguments as a SOAP request over a plain socket to the
// service's control URL and fills the output arguments from the reply; a SOAP fault goes into
// getControlStatus. getPostSocket hands out that socket while the request runs, so a caller's timer
// can close it to give up.
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class Action {
    private final Service service;
    private final String name;
    private final ArgumentList argumentList = new ArgumentList();
    private UPnPStatus controlStatus = new UPnPStatus();
    private volatile Socket postSocket;

    Action(Service service, String name, ArgumentList args) {
        this.service = service;
        this.name = name;
        argumentList.addAll(args);
    }

    /** A copy with new, empty arguments of the same names and directions. */
    Action(Action template) {
        this.service = template.service;
        this.name = template.name;
        for (Argument arg : template.argumentList) {
            argumentList.add(new Argument(arg.getName(), arg.isOutDirection()));
        }
    }

    /**
     * getName is package-private in this stub, unlike the library's Action, where it is public.
     */
    String getName() {
        return name;
    }

    /** All arguments, input and output, in SCPD order. */
    public ArgumentList getArgumentList() {
        return argumentList;
    }

    public ArgumentList getOutputArgumentList() {
        ArgumentList out = new ArgumentList();
        for (Argument arg : argumentList) {
            if (arg.isOutDirection()) {
                out.add(arg);
            }
        }
        return out;
    }

    public UPnPStatus getControlStatus() {
        return controlStatus;
    }

    public Socket getPostSocket() {
        return postSocket;
    }

    /**
     * True when the device answered 200 with the action's response. Otherwise the control status
     * holds the fault's errorCode and errorDescription, the HTTP status and reason when the reply
     * carries no fault, or -1 when the device could not be reached or the socket was closed.
     */
    public boolean postControlAction() {
        controlStatus = new UPnPStatus();
        String serviceType = service.getServiceType();
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
        body.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"");
        body.append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Argument arg : argumentList) {
            if (!arg.isOutDirection()) {
                String value = arg.getValue() == null ? "" : XmlUtil.escape(arg.getValue());
                body.append('<').append(arg.getName()).append('>').append(value)
                        .append("</").append(arg.getName()).append('>');
            }
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>\r\n");

        Socket socket = new Socket();
        postSocket = socket;
        int status;
        String reason;
        byte[] reply;
        try {
            URL url = new URL(service.getControlURL());
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            String path = url.getFile().length() == 0 ? "/" : url.getFile();
            byte[] content = body.toString().getBytes("UTF-8");
            String header = "POST " + path + " HTTP/1.1\r\n"
                    + "HOST: " + url.getHost() + ":" + port + "\r\n"
                    + "CONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n"
                    + "CONTENT-LENGTH: " + content.length + "\r\n"
                    + "SOAPACTION: \"" + serviceType + "#" + name + "\"\r\n"
                    + "CONNECTION: close\r\n\r\n";

            socket.connect(new InetSocketAddress(url.getHost(), port));
            OutputStream out = socket.getOutputStream();
            out.write(header.getBytes("ISO-8859-1"));
            out.write(content);
            out.flush();

            InputStream in = new BufferedInputStream(socket.getInputStream());
            String statusLine = readLine(in);
            String[] parts = statusLine.split(" ", 3);
            status = Integer.parseInt(parts[1]);
            reason = parts.length > 2 ? parts[2] : "";
            int length = -1;
            boolean chunked = false;
            String line;
            while ((line = readLine(in)).length() > 0) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("Transfer-Encoding")
                        && value.toLowerCase().contains("chunked")) {
                    chunked = true;
                }
            }
            if (chunked) {
                reply = readChunked(in);
            } else if (length >= 0) {
                reply = readBytes(in, length);
            } else {
                reply = readBytes(in, -1);
            }
        } catch (IOException | RuntimeException e) {
            controlStatus = new UPnPStatus(-1, e.toString());
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        Document doc = null;
        try {
            doc = XmlUtil.parse(reply);
        } catch (Exception e) {
            // not XML; handled below
        }
        if (status == 200 && doc != null) {
            Element response = XmlUtil.child(XmlUtil.find(doc, "Body"), null);
            if (response != null && !"Fault".equals(response.getLocalName())) {
                for (Element value : XmlUtil.children(response, null)) {
                    Argument arg = argumentList.getArgument(value.getLocalName());
                    if (arg != null && arg.isOutDirection()) {
                        arg.setValue(value.getTextContent());
                    }
                }
                return true;
            }
        }
        Element errorCode = doc == null ? null : XmlUtil.find(doc, "errorCode");
        if (errorCode != null) {
            Element errorDescription = XmlUtil.find(doc, "errorDescription");
            int code;
            try {
                code = Integer.parseInt(errorCode.getTextContent().trim());
            } catch (NumberFormatException e) {
                code = status;
            }
            controlStatus = new UPnPStatus(code,
                    errorDescription == null ? "" : errorDescription.getTextContent().trim());
        } else {
            controlStatus = new UPnPStatus(status, reason);
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                if (line.size() == 0) {
                    throw new IOException("connection closed");
                }
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    /** length bytes, or all until the end of the stream when length is -1. */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int remaining = length;
        while (length < 0 || remaining > 0) {
            int n = in.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, remaining));
            if (n == -1) {
                if (length < 0) {
                    break;
                }
                throw new IOException("connection closed");
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            int semi = sizeLine.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(readBytes(in, size));
            readLine(in);
        }
        return out.toByteArray();
    }
}
