/*
 * Builds a machine identifier from the local host name and one network interface's hardware
 * address. It walks every interface the JVM reports and writes each non-empty MAC as
 * space-separated uppercase hex bytes. It puts the short host name in front and passes the text
 * through LicUtils.convertToUniqueIdentifier. Results go into four priority slots chosen from the
 * interface's display name. The highest filled slot is Base64-encoded and returned, and an empty
 * string comes back when no interface yields an address.
 */
package com.sollevo.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("restriction")
public class MachineUUID {

    /**
     * Every lookup failure is swallowed, so the method never throws and falls back to an empty
     * host name or an empty result instead.
     */
    public static String getSystemUUIDData() {
        String UUIDDATA = "";
        String HOSTNAME = "";
        InetAddress host = null;
        
        try { 
            // If the lookup fails, host stays null and HOSTNAME stays "", so the identifier then
            // rests on the MAC bytes alone.
            host = InetAddress.getLocalHost();
        } catch (Exception e) {
        }
        if(host != null) {            
            String hostName = host.getHostName();
            // Only the first dot-separated label is kept, e.g. "alpha.corp.local" becomes "alpha",
            // so the domain part never affects the identifier.
            String hostElems[] = hostName.split("\\.");    
            HOSTNAME = hostElems[0];
        }
        
        Enumeration<NetworkInterface> interfaces = null;        
        try {
            // A SocketException leaves interfaces null, the loop below never runs and the method
            // returns "".
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {            
        }
                 
        String level1 = "";
        String level2 = "";
        String level3 = "";
        String any = "";
        
        // Each pattern is applied with find(), so it matches anywhere in the display name without
        // regard to case, e.g. "eth" matches both "eth0" and "Intel Ethernet Adapter".
        Pattern winP = Pattern.compile("ethernet", Pattern.CASE_INSENSITIVE);
        Pattern linP = Pattern.compile("eth", Pattern.CASE_INSENSITIVE);
        Pattern sunP = Pattern.compile("ethernet", Pattern.CASE_INSENSITIVE);
        Pattern lvl2 = Pattern.compile("Wireless", Pattern.CASE_INSENSITIVE);
        Pattern lvl3 = Pattern.compile("Network", Pattern.CASE_INSENSITIVE);
        
        while (interfaces != null && interfaces.hasMoreElements()) {   
            String SystemUniqueStr = "";            
            NetworkInterface nif = interfaces.nextElement();
            try {
                byte[] macAddress = nif.getHardwareAddress();                        
                String displayName = nif.getDisplayName();
                        
                String formattedMAC = "";
                if (macAddress != null && macAddress.length > 0) {
                    for (byte b : macAddress) {                                                              
                        // %02X on a byte prints its unsigned value in two hex digits plus a space,
                        // so six bytes give text such as "00 1A 2B 3C 4D 5E " with a trailing
                        // space.
                        formattedMAC = formattedMAC.concat(String.format("%1$02X ", b));
                    }
                    
                    String usableMAC = formattedMAC;                    
                    if(usableMAC.trim().equalsIgnoreCase("")) {
                        //Mac address could not be extracted
                        continue;
                    }                           
                                
                    // The host name is joined directly to the hex text, e.g. "alpha00 1A 2B ...",
                    // before it is converted.
                    String tmpStr = HOSTNAME;
                    tmpStr = tmpStr.concat(usableMAC);
                    SystemUniqueStr = LicUtils.convertToUniqueIdentifier(tmpStr);
                    
                    // Each slot is filled at most once, so the first interface in enumeration
                    // order that matches a slot's pattern decides that slot.
                    if(level1.equalsIgnoreCase("")) {
                        Matcher winM = winP.matcher(displayName);
                        Matcher linM = linP.matcher(displayName);
                        Matcher sunM = sunP.matcher(displayName);
                        boolean matchWin = false, matchLin = false, matchSun = false;
                        matchWin = winM.find();
                        matchLin = linM.find();                        
                        matchSun = sunM.find();
                        if (matchWin || matchLin || matchSun) {                            
                            level1 = SystemUniqueStr;
                        }
                    }
                    
                    if(level2.equalsIgnoreCase("")) {
                        Matcher lvl2_m = lvl2.matcher(displayName); //wlan
                        if (lvl2_m.find()) {                           
                            level2 = SystemUniqueStr;
                        }
                    }
                    
                    if(level3.equalsIgnoreCase("")) {
                        Matcher lvl3_m = lvl3.matcher(displayName);
                        if (lvl3_m.find()) {                            
                            level3 = SystemUniqueStr;
                        }                        
                    } 
                    
                    // The fallback slot takes the first interface with any hardware address,
                    // whether or not its name matched a pattern.
                    if(any.equalsIgnoreCase("")) {
                        any = SystemUniqueStr;
                    }
                }
            } catch(Exception e) {   
            }    
        }
        
        //Pick the first non-empty value of level1, level2, level3 and any
        if(!level1.equalsIgnoreCase("")) {
            // Wired-looking names outrank wireless ones, which outrank names containing "Network",
            // which outrank any other interface.
            UUIDDATA = level1;
        } else if(!level2.equalsIgnoreCase("")) {
            UUIDDATA = level2;
        } else if(!level3.equalsIgnoreCase("")) {
            UUIDDATA = level3;
        } else if(!any.equalsIgnoreCase("")) {
            UUIDDATA = any;
        }
         
         // Encoding happens only when a slot was filled, so a machine with no usable interface
         // gets "" rather than an encoded empty string.
         if(!UUIDDATA.equalsIgnoreCase("")) {
            // Base64-encode the selected identifier
            UUIDDATA = Base64.getMimeEncoder().encodeToString(UUIDDATA.getBytes()); 
         }   
         
         return UUIDDATA;
    }
}
