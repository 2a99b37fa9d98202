<?xml version="1.0" encoding="UTF-8"?>
<!--
  IP-XACT to xrsl (IDSBatch ipxact input, DocExtractor, ExcelInterface.refResolve). Reads IP-XACT
  1.5 / 1685-2009 (spirit:) and 1685-2014 (ipxact:); ipxact1.4toxml.xsl includes it for 1.4.
  Elements are matched by local name, so any of these namespaces (or none) is read.

  component             -> block (board with -ipxact_comp board), @name, doc = description
  addressBlock          -> section, offset = baseAddress, config/sectionsize = range, count = dim
  registerFile          -> section, offset = addressOffset, config/sectionsize = range, count = dim
  register              -> reg, offset = addressOffset, config/regwidth = size, count = dim,
                           reg_default = reset/value (1.4, 1.5)
  field                 -> field, offset = "msb:lsb" from bitOffset/bitWidth, default = resets/reset/value
                           (2014), sw = access (+ modifiedWriteValue, readAction), hw = wo for a field
                           software cannot write, rw for a volatile one, else ro
  design                -> chip (system with -ipxact_comp board) with a ref per componentInstance;
                           p_ipxactrefresolve (componentRefs, IDSBatch -design) gives each ref its path (its
                           converted file; none with -noheirarchy)
  Offsets and sizes are written in bytes (addressUnitBits of the memory map, default 8). Numbers
  are read with IxdeZa.convertToIDSNumericType (0x.., 'h.., #.., decimal).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:x="urn:ids:ipxact2xml" exclude-result-prefixes="xs ix x">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:param name="p_ipxactrefresolve" select="()"/>
  <xsl:param name="p_ipxact_comptype" select="false()"/>

  <xsl:template match="/">
    <xsl:apply-templates select="*:component | *:design"/>
  </xsl:template>

  <xsl:template match="*:component">
    <xsl:element name="{if (x:true($p_ipxact_comptype)) then 'board' else 'block'}">
      <xsl:attribute name="name" select="*:name"/>
      <xsl:apply-templates select="*:description"/>
      <xsl:apply-templates select="*:memoryMaps/*:memoryMap/*:addressBlock"/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="*:design">
    <xsl:element name="{if (x:true($p_ipxact_comptype)) then 'system' else 'chip'}">
      <xsl:attribute name="name" select="*:name"/>
      <xsl:apply-templates select="*:description"/>
      <xsl:for-each select="*:componentInstances/*:componentInstance">
        <xsl:variable name="inst" select="normalize-space((*:instanceName, *:name)[1])"/>
        <xsl:variable name="cref" select="$p_ipxactrefresolve//*:componentRef[@instance = $inst][1]"/>
        <ref instname="{$inst}" link="{*:componentRef/@*[local-name() = 'name']}">
          <xsl:if test="$cref">
            <xsl:attribute name="orig_path" select="normalize-space($cref)"/>
            <xsl:if test="$cref/@xrsl_path">
              <xsl:attribute name="path" select="$cref/@xrsl_path"/>
              <xsl:attribute name="xrsl_path" select="$cref/@xrsl_path"/>
            </xsl:if>
          </xsl:if>
          <xsl:apply-templates select="*:description"/>
        </ref>
      </xsl:for-each>
    </xsl:element>
  </xsl:template>

  <xsl:template match="*:addressBlock | *:registerFile">
    <section name="{*:name}" offset="{x:bytes(., (*:baseAddress, *:addressOffset)[1])}">
      <xsl:apply-templates select="*:dim"/>
      <xsl:if test="*:range">
        <config><sectionsize><xsl:value-of select="x:bytes(., *:range)"/></sectionsize></config>
      </xsl:if>
      <xsl:apply-templates select="*:description"/>
      <xsl:apply-templates select="*:register | *:registerFile"/>
    </section>
  </xsl:template>

  <xsl:template match="*:register">
    <reg name="{*:name}" offset="{x:bytes(., *:addressOffset)}">
      <xsl:apply-templates select="*:dim"/>
      <xsl:if test="*:reset/*:value">
        <xsl:attribute name="reg_default" select="normalize-space(*:reset/*:value)"/>
      </xsl:if>
      <xsl:if test="*:size">
        <config><regwidth><xsl:value-of select="x:num(*:size)"/></regwidth></config>
      </xsl:if>
      <xsl:apply-templates select="*:description"/>
      <xsl:apply-templates select="*:field"/>
    </reg>
  </xsl:template>

  <xsl:template match="*:field">
    <xsl:variable name="lsb" select="x:num(*:bitOffset)"/>
    <xsl:variable name="sw" select="x:sw(.)"/>
    <field name="{*:name}" offset="{$lsb + x:num(*:bitWidth) - 1}:{$lsb}">
      <xsl:apply-templates select="*:description"/>
      <xsl:if test="*:resets/*:reset/*:value">
        <default><xsl:value-of select="normalize-space(*:resets/*:reset[1]/*:value)"/></default>
      </xsl:if>
      <sw><xsl:value-of select="$sw"/></sw>
      <hw><xsl:value-of select="if (not(contains($sw, 'w'))) then 'wo'
                                else if ((*:volatile, ../*:volatile)[1] = 'true') then 'rw' else 'ro'"/></hw>
    </field>
  </xsl:template>

  <xsl:template match="*:dim">
    <xsl:attribute name="count" select="x:num(.)"/>
  </xsl:template>

  <xsl:template match="*:description">
    <doc><xsl:value-of select="normalize-space(.)"/></doc>
  </xsl:template>

  <!-- software access: access (the field's, else its register's, else the block's), modifiedWriteValue, readAction -->
  <xsl:function name="x:sw" as="xs:string">
    <xsl:param name="f" as="element()"/>
    <xsl:variable name="access" select="normalize-space(($f/ancestor-or-self::*/*:access)[last()])"/>
    <xsl:variable name="read" select="not($access = ('write-only', 'writeOnce'))"/>
    <xsl:variable name="write" select="$access != 'read-only'"/>
    <xsl:variable name="code" select="('1c', '1s', '1t', '0c', '0s', '0t', 'c', 's')[index-of(('oneToClear', 'oneToSet',
        'oneToToggle', 'zeroToClear', 'zeroToSet', 'zeroToToggle', 'clear', 'set'), normalize-space($f/*:modifiedWriteValue))[1]]"/>
    <xsl:variable name="ra" select="normalize-space($f/*:readAction)"/>
    <xsl:sequence select="
      if ($write and $code) then concat(if ($read) then 'r' else '', 'w', $code)
      else if ($ra = ('clear', 'set')) then concat(if ($write) then 'w' else '', 'r', substring($ra, 1, 1))
      else if (not($read)) then 'wo' else if ($write) then 'rw' else 'ro'"/>
  </xsl:function>

  <!-- a number of address units in bytes -->
  <xsl:function name="x:bytes" as="xs:integer">
    <xsl:param name="e" as="element()"/>
    <xsl:param name="v" as="element()?"/>
    <xsl:variable name="aub" select="x:num(($e/ancestor::*/*:addressUnitBits)[last()])"/>
    <xsl:sequence select="x:num($v) * (if ($aub gt 0) then $aub idiv 8 else 1)"/>
  </xsl:function>

  <xsl:function name="x:num" as="xs:integer">
    <xsl:param name="v" as="item()?"/>
    <xsl:variable name="d" select="ix:convertToIDSNumericType(normalize-space(string($v)))"/>
    <xsl:sequence select="if ($d castable as xs:integer) then xs:integer($d) else 0"/>
  </xsl:function>

  <xsl:function name="x:true" as="xs:boolean">
    <xsl:param name="v" as="item()?"/>
    <xsl:sequence select="string($v) = 'true'"/>
  </xsl:function>
</xsl:stylesheet>
