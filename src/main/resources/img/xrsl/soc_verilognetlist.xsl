<?xml version="1.0" encoding="UTF-8"?>
<!--
  Verilog netlist of a SoC component or design (-soc verilog, NAME.v).
  component: a module with its model parameters and ports (no body).
  design:    a module without ports: one wire per port of each instance (inst_port), the
             instances (parameters from configurableElementValues) and one assign per
             connection (see soc_netlist.xsl).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                xmlns:s="urn:ids:soc">
  <xsl:include href="soc_netlist.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:text>// Netlist of </xsl:text>
    <xsl:value-of select="local-name($top), concat($top/spirit:vendor, ':', $top/spirit:library, ':', $name, ':', $top/spirit:version)"/>
    <xsl:text>&#10;&#10;module </xsl:text>
    <xsl:value-of select="$name"/>
    <xsl:apply-templates select="$top"/>
    <xsl:text>endmodule&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="spirit:component">
    <xsl:variable name="params" select="spirit:model/spirit:modelParameters/spirit:modelParameter"/>
    <xsl:if test="$params">
      <xsl:text> #(&#10;</xsl:text>
      <xsl:for-each select="$params">
        <xsl:value-of select="concat('    parameter ', translate(spirit:name, '$', ''), ' = ', s:value(spirit:value))"/>
        <xsl:if test="position() != last()">,</xsl:if>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
      <xsl:text>)</xsl:text>
    </xsl:if>
    <xsl:text> (&#10;</xsl:text>
    <xsl:for-each select="spirit:model/spirit:ports/spirit:port">
      <xsl:value-of select="concat('    ', replace(s:dir(.), '^(in|out)$', '$1put'), ' ',
                            s:range(spirit:wire/spirit:vector/spirit:left, spirit:wire/spirit:vector/spirit:right), spirit:name)"/>
      <xsl:if test="position() != last()">,</xsl:if>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>);&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="spirit:design">
    <xsl:text>;&#10;</xsl:text>
    <xsl:for-each select="$wires/wire">
      <xsl:value-of select="concat('    wire ', s:range(@left, @right), @name, ';&#10;')"/>
    </xsl:for-each>
    <xsl:for-each select="spirit:componentInstances/spirit:componentInstance">
      <xsl:variable name="inst" select="string(spirit:instanceName)"/>
      <xsl:variable name="values" select="spirit:configurableElementValues/spirit:configurableElementValue[@spirit:referenceId != '']"/>
      <xsl:value-of select="concat('&#10;    ', s:module(.))"/>
      <xsl:if test="$values">
        <xsl:value-of select="concat(' #(', string-join(for $v in $values return
                              concat('.', translate($v/@spirit:referenceId, '$', ''), '(', s:value($v), ')'), ', '), ')')"/>
      </xsl:if>
      <xsl:value-of select="concat(' ', $inst, ' (&#10;')"/>
      <xsl:for-each select="$wires/wire[@inst = $inst]">
        <xsl:value-of select="concat('        .', @port, '(', @name, ')')"/>
        <xsl:if test="position() != last()">,</xsl:if>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
      <xsl:text>    );&#10;</xsl:text>
    </xsl:for-each>
    <xsl:if test="$conns/conn"><xsl:text>&#10;</xsl:text></xsl:if>
    <xsl:for-each select="$conns/conn">
      <xsl:value-of select="concat('    assign ', s:ref(to), ' = ', if (tie) then s:tie(to, tie/@value) else s:ref(from), ';&#10;')"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:function name="s:range" as="xs:string" xmlns:xs="http://www.w3.org/2001/XMLSchema">
    <xsl:param name="left"/>
    <xsl:param name="right"/>
    <xsl:sequence select="if (string($left) != '') then concat('[', $left, ':', $right, '] ') else ''"/>
  </xsl:function>

  <!-- inst_port, with [l:r] or [b] of a part select -->
  <xsl:function name="s:ref" as="xs:string" xmlns:xs="http://www.w3.org/2001/XMLSchema">
    <xsl:param name="end" as="element()"/>
    <xsl:sequence select="concat($end/@inst, '_', $end/@port,
                          if ($end/@left = '') then '' else if ($end/@left = $end/@right) then concat('[', $end/@left, ']')
                          else concat('[', $end/@left, ':', $end/@right, ']'))"/>
  </xsl:function>

  <!-- all bits 0 or 1 -->
  <xsl:function name="s:tie" as="xs:string" xmlns:xs="http://www.w3.org/2001/XMLSchema">
    <xsl:param name="end" as="element()"/>
    <xsl:param name="value"/>
    <xsl:variable name="wire" select="s:wire($end/@inst, $end/@port)"/>
    <xsl:variable name="w" select="if ($end/@left != '') then s:width($end/@left, $end/@right)
                                   else if ($wire/@left != '') then s:width($wire/@left, $wire/@right) else '1'"/>
    <xsl:sequence select="if ($value = '0') then '0' else if ($w = '') then '~0'
                          else if ($w = '1') then '1''b1' else concat('{', $w, '{1''b1}}')"/>
  </xsl:function>
</xsl:stylesheet>
