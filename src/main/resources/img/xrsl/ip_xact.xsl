<?xml version="1.0" encoding="UTF-8"?>
<!-- ipxact1_4 output: ip_xact1.5.xsl's component in the IP-XACT 1.4 namespace (see there) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="ip_xact1.5.xsl"/>
  <xsl:variable name="ver" select="'1.4'"/>
</xsl:stylesheet>
