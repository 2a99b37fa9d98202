<?xml version="1.0" encoding="UTF-8"?>
<!--
  IP-XACT 1.4 to xrsl. The register elements of 1.4 (memoryMap, addressBlock, register with size,
  reset/value, field with bitOffset, bitWidth, access) are those of 1.5, so ipxact2xml.xsl reads
  them; this file names the version the Java picks.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ipxact2xml.xsl"/>
</xsl:stylesheet>
