<?xml version="1.0" encoding="UTF-8"?>
<!--
  Word document (word/document.xml of a .docx) to register rows: the first of DocExtractor's two
  passes; wordxmltoxrslpass.xsl builds the xrsl from the rows.
  A register table is a table whose first row holds column headers of the IDS template
  (img/templates/excel2007/ids_template.csv): chip, block, register, offset, width, repeat, field,
  bits, sw access, hw access, field default, reg default, description (any case). Each further row
  becomes <row> with one element per filled cell, named by the header's IDS identifier.
  Other tables and all text outside tables are left out.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main"
                exclude-result-prefixes="w">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:variable name="headers" select="('chip', 'block', 'register', 'offset', 'width', 'repeat', 'field', 'bits',
      'sw access', 'hw access', 'field default', 'reg default', 'description')"/>
  <xsl:variable name="ids" select="('chip_name', 'block_name', 'reg_name', 'offset', 'reg_width', 'count', 'field_name',
      'field_offset', 'field_sw_access', 'field_hw_access', 'field_default', 'reg_default', 'desc')"/>

  <xsl:template match="/">
    <rows>
      <xsl:for-each select="//w:tbl[not(ancestor::w:tbl)]">
        <xsl:if test="w:tr[1]/w:tc[lower-case(normalize-space(.)) = ('register', 'field')]">
          <xsl:for-each select="w:tr[position() gt 1]">
            <row>
              <xsl:for-each select="w:tc">
                <xsl:variable name="i" select="position()"/>
                <xsl:variable name="header" select="lower-case(normalize-space(../../w:tr[1]/w:tc[$i]))"/>
                <xsl:variable name="name" select="$ids[index-of($headers, $header)[1]]"/>
                <xsl:variable name="text" select="string-join(for $p in w:p return string-join($p//w:t, ''), '&#10;')"/>
                <xsl:if test="$name and normalize-space($text) != ''">
                  <xsl:element name="{$name}"><xsl:value-of select="if ($name = 'desc') then $text else normalize-space($text)"/></xsl:element>
                </xsl:if>
              </xsl:for-each>
            </row>
          </xsl:for-each>
        </xsl:if>
      </xsl:for-each>
    </rows>
  </xsl:template>
</xsl:stylesheet>
