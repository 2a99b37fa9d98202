<?xml version="1.0" encoding="UTF-8"?>
<!--
  Rule check of a SoC component or design (Transformer.processErrorChecking, called by
  SOCExcelInterface on the IP-XACT built from a workbook). The document is copied as it is;
  each rule violation adds a <msg> element to the element at fault (the Java prints each as
  ERROR-A and writes no output). @sid is the zero-based "row:column" of the source cell.
    port              direction in, out or inout (input and output are taken too)
    interconnection,  every componentRef that is given names an instance of the design
    adHocConnection
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="spirit:port[not(lower-case(normalize-space(spirit:wire/spirit:direction))
                       = ('in', 'out', 'inout', 'input', 'output'))]">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <msg>Port '<xsl:value-of select="spirit:name"/>' (cell <xsl:value-of select="@sid"/>) has no valid direction '<xsl:value-of select="spirit:wire/spirit:direction"/>': use in, out or inout.</msg>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="spirit:activeInterface[@spirit:componentRef != '' and not(@spirit:componentRef = //spirit:instanceName)]
                       | spirit:internalPortReference[@spirit:componentRef != '' and not(@spirit:componentRef = //spirit:instanceName)]">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <msg>Connection '<xsl:value-of select="../spirit:name"/>' refers to '<xsl:value-of select="@spirit:componentRef"/>', which is no instance of the design.</msg>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
