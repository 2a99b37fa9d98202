<?xml version="1.0" encoding="UTF-8"?>
<!--
  SystemVerilog assertions on the ports of a SoC component or design (-soc assertion,
  NAME_assertion.sv): a checker module NAME_assertion, bound to the module of
  soc_verilognetlist.xsl, that reports an error when a port changes to an unknown (X or Z) value.
  component: its ports; design: the instance port wires (inst_port) that its connections join.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                xmlns:s="urn:ids:soc">
  <xsl:include href="soc_netlist.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:variable name="ports">
      <xsl:for-each select="$top/self::spirit:component/spirit:model/spirit:ports/spirit:port">
        <port name="{spirit:name}" left="{spirit:wire/spirit:vector/spirit:left}" right="{spirit:wire/spirit:vector/spirit:right}"/>
      </xsl:for-each>
      <xsl:for-each select="$wires/wire[concat(@inst, '_', @port) = $conns/conn/*/concat(@inst, '_', @port)]">
        <port name="{@name}" left="{@left}" right="{@right}"/>
      </xsl:for-each>
    </xsl:variable>
    <xsl:text>// Assertions on the ports of </xsl:text>
    <xsl:value-of select="local-name($top), concat($top/spirit:vendor, ':', $top/spirit:library, ':', $name, ':', $top/spirit:version)"/>
    <xsl:value-of select="concat('&#10;&#10;module ', $name, '_assertion (&#10;')"/>
    <xsl:for-each select="$ports/port">
      <xsl:value-of select="concat('    input ', if (@left != '') then concat('[', @left, ':', @right, '] ') else '', @name)"/>
      <xsl:if test="position() != last()">,</xsl:if>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>);&#10;</xsl:text>
    <xsl:for-each select="$ports/port">
      <xsl:value-of select="concat('    always @(', @name, ') assert (!$isunknown(', @name, ')) else $error(&quot;',
                            $name, ': ', @name, ' is unknown&quot;);&#10;')"/>
    </xsl:for-each>
    <xsl:value-of select="concat('endmodule&#10;&#10;bind ', $name, ' ', $name, '_assertion ', $name, '_assertion_i (.*);&#10;')"/>
  </xsl:template>
</xsl:stylesheet>
