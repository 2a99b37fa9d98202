<?xml version="1.0" encoding="UTF-8"?>
<!--
  ipxact1_5 output (and ipxact2014 with p_ipxactgen2014): the register map as an IP-XACT
  component. Each chip (or the top block) is a memoryMap, each block (or a chip's own registers)
  an addressBlock, a section a registerFile, reg and field register and field. Offsets are from
  the parent, in bytes. The vendor extensions carry what the datasheet (SoceDatasheetGenerator)
  reads: a register's absolute address (ids_properties/address) and a field's reset in binary
  (ids:default_value). 1.5 is written first; 2014 renames it into its namespace, and so does
  ip_xact.xsl for 1.4 (sections there are laid out as registers).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:d="urn:ids:doc"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                xmlns:ids="http://www.sollevo.com/" exclude-result-prefixes="xs d">
  <xsl:include href="doc_common.xsl"/>
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="p_company_name" select="''"/>
  <xsl:param name="p_ipxactgen2014" select="false()"/>

  <xsl:variable name="ver" select="if (string($p_ipxactgen2014) = 'true') then '2014' else '1.5'"/>
  <xsl:variable name="ns" select="if ($ver = '2014') then 'http://www.accellera.org/XMLSchema/IPXACT/1685-2014'
                                  else 'http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.4'"/>

  <!-- sw access: IP-XACT access, modifiedWriteValue, readAction -->
  <xsl:variable name="access" as="element()*">
    <a sw="rw" access="read-write"/>
    <a sw="ro r" access="read-only"/>
    <a sw="wo w" access="write-only"/>
    <a sw="rw1c w1c" access="read-write" write="oneToClear"/>
    <a sw="rw1s w1s" access="read-write" write="oneToSet"/>
    <a sw="wc" access="read-write" write="clear"/>
    <a sw="ws" access="read-write" write="set"/>
    <a sw="rc" access="read-only" read="clear"/>
    <a sw="rs" access="read-only" read="set"/>
  </xsl:variable>

  <xsl:template match="/">
    <xsl:variable name="c"><xsl:apply-templates select="*" mode="component"/></xsl:variable>
    <xsl:choose>
      <xsl:when test="$ver = '1.5'"><xsl:sequence select="$c"/></xsl:when>
      <xsl:otherwise><xsl:apply-templates select="$c" mode="rename"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="spirit:*" mode="rename">
    <xsl:element name="{if ($ver = '2014') then 'ipxact' else 'spirit'}:{local-name()}" namespace="{$ns}">
      <xsl:if test="not(parent::*)"><xsl:namespace name="ids" select="'http://www.sollevo.com/'"/></xsl:if>
      <xsl:apply-templates select="node()" mode="rename"/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="node()" mode="rename">
    <xsl:copy-of select="." copy-namespaces="no"/>
  </xsl:template>

  <xsl:template match="*" mode="component">
    <spirit:component>
      <spirit:vendor><xsl:value-of select="($p_company_name[. != ''], 'ids')[1]"/></spirit:vendor>
      <spirit:library>ids</spirit:library>
      <spirit:name><xsl:value-of select="@name"/></spirit:name>
      <spirit:version>1.0</spirit:version>
      <xsl:if test="$ver = '2014'"><xsl:call-template name="description"/></xsl:if>
      <spirit:memoryMaps>
        <xsl:for-each select="if (self::chip or self::block) then . else .//chip">
          <spirit:memoryMap>
            <spirit:name><xsl:value-of select="@name"/></spirit:name>
            <xsl:call-template name="description"/>
            <xsl:apply-templates select="descendant-or-self::*[self::chip or self::block][reg or section]" mode="block"/>
            <spirit:addressUnitBits>8</spirit:addressUnitBits>
          </spirit:memoryMap>
        </xsl:for-each>
      </spirit:memoryMaps>
      <xsl:if test="$ver != '2014'"><xsl:call-template name="description"/></xsl:if>
    </spirit:component>
  </xsl:template>

  <xsl:template match="*" mode="block">
    <xsl:variable name="map" select="ancestor-or-self::*[self::chip or self::block][last()]"/>
    <spirit:addressBlock>
      <spirit:name><xsl:value-of select="@name"/></spirit:name>
      <xsl:call-template name="description"/>
      <spirit:baseAddress><xsl:value-of select="d:hex(d:num(@address) - d:num($map/@address))"/></spirit:baseAddress>
      <spirit:range><xsl:value-of select="d:hex(xs:integer(@size))"/></spirit:range>
      <spirit:width><xsl:value-of select="max((.//reg/@width, 8))"/></spirit:width>
      <xsl:apply-templates select="reg|section"/>
    </spirit:addressBlock>
  </xsl:template>

  <!-- $base: address that the offsets count from; $shift and $prefix lay out 1.4's sections -->
  <xsl:template match="section">
    <xsl:param name="base" select="d:num(../@address)"/>
    <xsl:param name="shift" select="0"/>
    <xsl:param name="prefix" select="''"/>
    <xsl:variable name="n" select="d:count(.)"/>
    <xsl:variable name="sec" select="."/>
    <xsl:choose>
      <xsl:when test="$ver = '1.4'">
        <xsl:for-each select="0 to $n - 1">
          <xsl:apply-templates select="$sec/(reg|section)">
            <xsl:with-param name="base" select="$base"/>
            <xsl:with-param name="shift" select="$shift + . * xs:integer($sec/@size)"/>
            <xsl:with-param name="prefix" select="concat($prefix, $sec/@name, if ($n gt 1) then concat('_', .) else '', '_')"/>
          </xsl:apply-templates>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <spirit:registerFile>
          <spirit:name><xsl:value-of select="@name"/></spirit:name>
          <xsl:call-template name="description"/>
          <xsl:if test="$n gt 1"><spirit:dim><xsl:value-of select="$n"/></spirit:dim></xsl:if>
          <spirit:addressOffset><xsl:value-of select="d:hex(d:num(@address) - $base)"/></spirit:addressOffset>
          <spirit:range><xsl:value-of select="d:hex(xs:integer(@size))"/></spirit:range>
          <xsl:apply-templates select="reg|section"/>
        </spirit:registerFile>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:param name="base" select="d:num(../@address)"/>
    <xsl:param name="shift" select="0"/>
    <xsl:param name="prefix" select="''"/>
    <xsl:variable name="acc" select="distinct-values(for $f in field return $access[tokenize(@sw, ' ') = $f/@sw_access]/@access)"/>
    <spirit:register>
      <spirit:name><xsl:value-of select="concat($prefix, @name)"/></spirit:name>
      <xsl:call-template name="description"/>
      <xsl:if test="d:count(.) gt 1"><spirit:dim><xsl:value-of select="d:count(.)"/></spirit:dim></xsl:if>
      <spirit:addressOffset><xsl:value-of select="d:hex(d:num(@address) + $shift - $base)"/></spirit:addressOffset>
      <spirit:size><xsl:value-of select="@width"/></spirit:size>
      <spirit:access><xsl:value-of select="if (count($acc) = 1) then $acc else 'read-write'"/></spirit:access>
      <xsl:if test="$ver != '2014'">
        <spirit:reset>
          <spirit:value><xsl:value-of select="@reset"/></spirit:value>
          <spirit:mask><xsl:value-of select="d:hex(xs:integer(math:pow(2, xs:integer(@width))) - 1)" xmlns:math="java:java.lang.Math"/></spirit:mask>
        </spirit:reset>
      </xsl:if>
      <xsl:apply-templates select="field"/>
      <spirit:vendorExtensions>
        <ids_properties><address><xsl:value-of select="d:hex(d:num(@address) + $shift)"/></address></ids_properties>
      </spirit:vendorExtensions>
    </spirit:register>
  </xsl:template>

  <xsl:template match="field">
    <xsl:variable name="a" select="($access[tokenize(@sw, ' ') = current()/@sw_access], $access[1])[1]"/>
    <spirit:field>
      <spirit:name><xsl:value-of select="@name"/></spirit:name>
      <xsl:call-template name="description"/>
      <spirit:bitOffset><xsl:value-of select="@lsb"/></spirit:bitOffset>
      <xsl:if test="$ver = '2014'">
        <spirit:resets><spirit:reset><spirit:value><xsl:value-of select="@reset"/></spirit:value></spirit:reset></spirit:resets>
      </xsl:if>
      <spirit:bitWidth><xsl:value-of select="@width"/></spirit:bitWidth>
      <spirit:access><xsl:value-of select="$a/@access"/></spirit:access>
      <xsl:if test="$ver != '1.4'">
        <xsl:for-each select="$a/@write"><spirit:modifiedWriteValue><xsl:value-of select="."/></spirit:modifiedWriteValue></xsl:for-each>
        <xsl:for-each select="$a/@read"><spirit:readAction><xsl:value-of select="."/></spirit:readAction></xsl:for-each>
      </xsl:if>
      <spirit:vendorExtensions>
        <ids:default_value><xsl:value-of select="d:bin(d:num(@reset))"/></ids:default_value>
      </spirit:vendorExtensions>
    </spirit:field>
  </xsl:template>

  <xsl:template name="description">
    <xsl:if test="d:text(.) != ''"><spirit:description><xsl:value-of select="d:text(.)"/></spirit:description></xsl:if>
  </xsl:template>
</xsl:stylesheet>
