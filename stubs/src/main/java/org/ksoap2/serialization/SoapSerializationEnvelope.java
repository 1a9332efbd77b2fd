// Stand-in for ksoap2-android (org.ksoap2.serialization): writes the request body (SoapObject properties of String, number,
// boolean or nested SoapObject) and reads the reply into SoapObject / SoapPrimitive or a SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's single value, a list of its values if there are several, or null if none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject reply = (SoapObject) bodyIn;
        if (reply.getPropertyCount() == 0) {
            return null;
        }
        if (reply.getPropertyCount() == 1) {
            return reply.getProperty(0);
        }
        return new ArrayList<Object>(reply.propertyValues);
    }

    public void write(XmlSerializer xml) throws IOException {
        String env = envelopeNamespace();
        xml.setPrefix("i", XSI);
        xml.setPrefix("d", XSD);
        xml.setPrefix("c", ENC);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject call = (SoapObject) bodyOut;
            if (dotNet) {
                xml.setPrefix("", call.getNamespace());
            } else {
                xml.setPrefix("n0", call.getNamespace());
            }
            writeObject(xml, call.getNamespace(), call.getName(), call);
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeObject(XmlSerializer xml, String namespace, String name, SoapObject object) throws IOException {
        xml.startTag(namespace, name);
        for (int i = 0; i < object.propertyNames.size(); i++) {
            String childNs = dotNet ? object.getNamespace() : "";
            Object value = object.propertyValues.get(i);
            if (value instanceof SoapObject) {
                writeObject(xml, childNs, object.propertyNames.get(i), (SoapObject) value);
                continue;
            }
            xml.startTag(childNs, object.propertyNames.get(i));
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else {
                if (!implicitTypes) {
                    xml.attribute(XSI, "type", "d:" + xsdType(value));
                }
                xml.text(value.toString());
            }
            xml.endTag(childNs, object.propertyNames.get(i));
        }
        xml.endTag(namespace, name);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double || value instanceof Float) {
            return "double";
        }
        return "string";
    }

    /** Reads an envelope; the parser must be namespace aware and placed before the Envelope tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_TAG || parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return;
                    }
                }
                Object body = readElement(parser);
                if ("Fault".equals(parser.getName()) && body instanceof SoapObject) {
                    SoapObject fault = (SoapObject) body;
                    bodyIn = new SoapFault(child(fault, "faultcode", "Code"), child(fault, "faultstring", "Reason"));
                } else if (body instanceof SoapPrimitive) {
                    bodyIn = new SoapObject(((SoapPrimitive) body).getNamespace(), ((SoapPrimitive) body).getName());
                } else {
                    bodyIn = body;
                }
                return;
            }
        }
    }

    private static String child(SoapObject o, String name, String name12) {
        int i = o.propertyNames.indexOf(name);
        if (i < 0) {
            i = o.propertyNames.indexOf(name12);
        }
        return i < 0 ? null : String.valueOf(o.propertyValues.get(i));
    }

    /** Reads the element at the current START_TAG up to its END_TAG. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(XSI, "nil");
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                names.add(parser.getName());
                values.add(readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in " + name);
            }
        }
        if (names.isEmpty()) {
            return "true".equals(nil) ? null : new SoapPrimitive(ns, name, text.toString());
        }
        SoapObject object = new SoapObject(ns, name);
        for (int i = 0; i < names.size(); i++) {
            object.addProperty(names.get(i), values.get(i));
        }
        return object;
    }
}
