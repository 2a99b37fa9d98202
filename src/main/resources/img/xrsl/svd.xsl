<?xml version="1.0" encoding="UTF-8"?>
<!--
  CMSIS SVD (-output cmsis): p_outputpath/p_outfile.svd, the device (the top element) with a
  peripheral per block, a cluster per section and its registers and fields; a repeated register
  or section gets dim/dimIncrement and the name NAME[%s]. Offsets are from the peripheral (or
  cluster); access and modifiedWriteValues come from the field's sw_access. Numbers through
  c_common.xsl.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" exclude-result-prefixes="xs c">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="xml" indent="yes"/>
  <xsl:param name="p_regwidth" select="32"/>

  <xsl:template match="/">
    <xsl:result-document href="{$c:dir}{$p_outfile}.svd" method="xml" indent="yes">
      <device schemaVersion="1.3" xsi:noNamespaceSchemaLocation="CMSIS-SVD.xsd">
        <xsl:if test="$p_company_name != ''"><vendor><xsl:value-of select="$p_company_name"/></vendor></xsl:if>
        <name><xsl:value-of select="*/@name"/></name>
        <version>1.0</version>
        <description><xsl:value-of select="normalize-space(string-join(*/doc/text(), ' '))"/></description>
        <addressUnitBits>8</addressUnitBits>
        <width><xsl:value-of select="$p_regwidth"/></width>
        <size><xsl:value-of select="$p_regwidth"/></size>
        <access>read-write</access>
        <peripherals>
          <xsl:for-each select="//block">
            <peripheral>
              <name><xsl:value-of select="@name"/></name>
              <xsl:call-template name="doc"/>
              <baseAddress><xsl:value-of select="@address"/></baseAddress>
              <addressBlock>
                <offset>0</offset>
                <size><xsl:value-of select="c:hex(xs:integer(@size))"/></size>
                <usage>registers</usage>
              </addressBlock>
              <registers><xsl:apply-templates select="reg|section"/></registers>
            </peripheral>
          </xsl:for-each>
        </peripherals>
      </device>
    </xsl:result-document>
  </xsl:template>

  <xsl:template match="section">
    <cluster>
      <xsl:call-template name="head"/>
      <xsl:apply-templates select="reg|section"/>
    </cluster>
  </xsl:template>

  <xsl:template match="reg">
    <register>
      <xsl:call-template name="head"/>
      <size><xsl:value-of select="@width"/></size>
      <resetValue><xsl:value-of select="@reset"/></resetValue>
      <fields>
        <xsl:for-each select="field">
          <field>
            <name><xsl:value-of select="@name"/></name>
            <xsl:call-template name="doc"/>
            <bitOffset><xsl:value-of select="@lsb"/></bitOffset>
            <bitWidth><xsl:value-of select="@width"/></bitWidth>
            <access>
              <xsl:value-of select="if (matches(@sw_access, 'r.*w')) then 'read-write' else if (contains(@sw_access, 'w')) then 'write-only' else 'read-only'"/>
            </access>
            <xsl:variable name="m" select="replace(@sw_access, '^.*?([01])([cs]).*$', '$1$2')"/>
            <xsl:if test="$m = ('1c', '1s', '0c', '0s')">
              <modifiedWriteValues>
                <xsl:value-of select="concat(if (starts-with($m, '1')) then 'one' else 'zero', 'To', if (ends-with($m, 'c')) then 'Clear' else 'Set')"/>
              </modifiedWriteValues>
            </xsl:if>
          </field>
        </xsl:for-each>
      </fields>
    </register>
  </xsl:template>

  <!-- dim, name, description and offset from the enclosing peripheral or cluster -->
  <xsl:template name="head">
    <xsl:variable name="count" select="(c:int(@endaddress) - c:int(@address) + 1) idiv xs:integer(@size)"/>
    <xsl:if test="$count gt 1">
      <dim><xsl:value-of select="$count"/></dim>
      <dimIncrement><xsl:value-of select="c:hex(xs:integer(@size))"/></dimIncrement>
    </xsl:if>
    <name><xsl:value-of select="concat(@name, if ($count gt 1) then '[%s]' else '')"/></name>
    <xsl:call-template name="doc"/>
    <addressOffset><xsl:value-of select="c:hex(c:int(@address) - c:int(../@address))"/></addressOffset>
  </xsl:template>

  <xsl:template name="doc">
    <xsl:variable name="doc" select="normalize-space(string-join(doc/text(), ' '))"/>
    <xsl:if test="$doc != ''"><description><xsl:value-of select="$doc"/></description></xsl:if>
  </xsl:template>
</xsl:stylesheet>
