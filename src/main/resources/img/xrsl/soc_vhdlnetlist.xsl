<?xml version="1.0" encoding="UTF-8"?>
<!--
  VHDL netlist of a SoC component or design (-soc vhdl, NAME.vhd).
  component: an entity with its model parameters as integer generics and its ports as
             std_logic(_vector); an empty architecture.
  design:    an entity without ports; its architecture has one signal per port of each instance
             (inst_port), the instances (entity work.<component>, generic map from
             configurableElementValues) and one assignment per connection (see soc_netlist.xsl).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                xmlns:s="urn:ids:soc">
  <xsl:include href="soc_netlist.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:text>-- Netlist of </xsl:text>
    <xsl:value-of select="local-name($top), concat($top/spirit:vendor, ':', $top/spirit:library, ':', $name, ':', $top/spirit:version)"/>
    <xsl:text>&#10;&#10;library ieee;&#10;use ieee.std_logic_1164.all;&#10;&#10;entity </xsl:text>
    <xsl:value-of select="$name"/>
    <xsl:text> is&#10;</xsl:text>
    <xsl:apply-templates select="$top"/>
    <xsl:text>end architecture netlist;&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="spirit:component">
    <xsl:variable name="params" select="spirit:model/spirit:modelParameters/spirit:modelParameter"/>
    <xsl:if test="$params">
      <xsl:text>    generic (&#10;</xsl:text>
      <xsl:for-each select="$params">
        <xsl:value-of select="concat('        ', translate(spirit:name, '$', ''), ' : integer := ', s:value(spirit:value))"/>
        <xsl:if test="position() != last()">;</xsl:if>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
      <xsl:text>    );&#10;</xsl:text>
    </xsl:if>
    <xsl:if test="spirit:model/spirit:ports/spirit:port">
      <xsl:text>    port (&#10;</xsl:text>
      <xsl:for-each select="spirit:model/spirit:ports/spirit:port">
        <xsl:value-of select="concat('        ', spirit:name, ' : ', s:dir(.), ' ',
                              s:type(spirit:wire/spirit:vector/spirit:left, spirit:wire/spirit:vector/spirit:right))"/>
        <xsl:if test="position() != last()">;</xsl:if>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
      <xsl:text>    );&#10;</xsl:text>
    </xsl:if>
    <xsl:value-of select="concat('end entity ', $name, ';&#10;&#10;architecture netlist of ', $name, ' is&#10;begin&#10;')"/>
  </xsl:template>

  <xsl:template match="spirit:design">
    <xsl:value-of select="concat('end entity ', $name, ';&#10;&#10;architecture netlist of ', $name, ' is&#10;')"/>
    <xsl:for-each select="$wires/wire">
      <xsl:value-of select="concat('    signal ', @name, ' : ', s:type(@left, @right), ';&#10;')"/>
    </xsl:for-each>
    <xsl:text>begin&#10;</xsl:text>
    <xsl:for-each select="spirit:componentInstances/spirit:componentInstance">
      <xsl:variable name="inst" select="string(spirit:instanceName)"/>
      <xsl:variable name="values" select="spirit:configurableElementValues/spirit:configurableElementValue[@spirit:referenceId != '']"/>
      <xsl:value-of select="concat('&#10;    ', $inst, ' : entity work.', s:module(.), '&#10;')"/>
      <xsl:if test="$values">
        <xsl:value-of select="concat('        generic map (', string-join(for $v in $values return
                              concat(translate($v/@spirit:referenceId, '$', ''), ' => ', s:value($v)), ', '), ')&#10;')"/>
      </xsl:if>
      <xsl:if test="$wires/wire[@inst = $inst]">
        <xsl:text>        port map (&#10;</xsl:text>
        <xsl:for-each select="$wires/wire[@inst = $inst]">
          <xsl:value-of select="concat('            ', @port, ' => ', @name)"/>
          <xsl:if test="position() != last()">,</xsl:if>
          <xsl:text>&#10;</xsl:text>
        </xsl:for-each>
        <xsl:text>        )</xsl:text>
      </xsl:if>
      <xsl:text>;&#10;</xsl:text>
    </xsl:for-each>
    <xsl:if test="$conns/conn"><xsl:text>&#10;</xsl:text></xsl:if>
    <xsl:for-each select="$conns/conn">
      <xsl:value-of select="concat('    ', s:ref(to), ' &lt;= ', if (tie) then s:tie(to, tie/@value) else s:ref(from), ';&#10;')"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:function name="s:type" as="xs:string">
    <xsl:param name="left"/>
    <xsl:param name="right"/>
    <xsl:sequence select="if (string($left) != '') then concat('std_logic_vector(', $left, ' downto ', $right, ')') else 'std_logic'"/>
  </xsl:function>

  <!-- inst_port, with (l downto r) or (b) of a part select -->
  <xsl:function name="s:ref" as="xs:string">
    <xsl:param name="end" as="element()"/>
    <xsl:sequence select="concat($end/@inst, '_', $end/@port,
                          if ($end/@left = '') then '' else if ($end/@left = $end/@right) then concat('(', $end/@left, ')')
                          else concat('(', $end/@left, ' downto ', $end/@right, ')'))"/>
  </xsl:function>

  <!-- '0'/'1' for a bit, (others => ..) for a vector -->
  <xsl:function name="s:tie" as="xs:string">
    <xsl:param name="end" as="element()"/>
    <xsl:param name="value"/>
    <xsl:variable name="bit" select="concat('''', $value, '''')"/>
    <xsl:sequence select="if (($end/@left != '' and $end/@left != $end/@right)
                              or ($end/@left = '' and s:wire($end/@inst, $end/@port)/@left != ''))
                          then concat('(others => ', $bit, ')') else $bit"/>
  </xsl:function>
</xsl:stylesheet>
