<?xml version="1.0" encoding="UTF-8"?>
<!--
  rdl output: the register map in SystemRDL. system, board, chip and block become addrmap,
  section regfile, reg and field stay; every component is defined where it is instantiated.
  Instances are placed at their offset from the parent (@), arrays step by their size (+=).
  sw access: rw, r, w, with onwrite/onread for the clear and set kinds; hw: rw, r, w.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:d="urn:ids:doc"
                exclude-result-prefixes="xs d">
  <xsl:include href="doc_common.xsl"/>
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:param name="p_ids_rev" select="''"/>

  <xsl:template match="/*">
    <xsl:value-of select="concat('// SystemRDL of ', @name, ' (', $p_ids_rev, ')&#10;&#10;')"/>
    <xsl:value-of select="concat('addrmap ', @name, ' {&#10;')"/>
    <xsl:apply-templates select="." mode="body"><xsl:with-param name="in" select="'  '"/></xsl:apply-templates>
    <xsl:text>};&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="*" mode="body">
    <xsl:param name="in"/>
    <xsl:if test="d:text(.) != ''">
      <xsl:value-of select="concat($in, 'desc = &quot;', replace(d:text(.), '&quot;', '\\&quot;'), '&quot;;&#10;')"/>
    </xsl:if>
    <xsl:apply-templates select="system|board|chip|block|section|reg">
      <xsl:with-param name="in" select="$in"/>
    </xsl:apply-templates>
  </xsl:template>

  <!-- a component, defined in place, and its instance -->
  <xsl:template match="*">
    <xsl:param name="in"/>
    <xsl:value-of select="concat($in, if (self::section) then 'regfile' else 'addrmap', ' {&#10;')"/>
    <xsl:apply-templates select="." mode="body"><xsl:with-param name="in" select="concat($in, '  ')"/></xsl:apply-templates>
    <xsl:value-of select="concat($in, '} ', d:instance(.), ';&#10;')"/>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:param name="in"/>
    <xsl:value-of select="concat($in, 'reg {&#10;')"/>
    <xsl:apply-templates select="." mode="body"><xsl:with-param name="in" select="concat($in, '  ')"/></xsl:apply-templates>
    <xsl:value-of select="concat($in, '  regwidth = ', @width, ';&#10;')"/>
    <xsl:for-each select="field">
      <xsl:variable name="sw" select="@sw_access"/>
      <xsl:value-of select="concat($in, '  field { ',
          if (d:text(.) != '') then concat('desc = &quot;', replace(d:text(.), '&quot;', '\\&quot;'), '&quot;; ') else '',
          'sw = ', if ($sw = ('ro', 'r', 'rc', 'rs')) then 'r' else if ($sw = ('wo', 'w')) then 'w' else 'rw', '; ',
          if ($sw = ('rw1c', 'w1c')) then 'onwrite = woclr; ' else if ($sw = ('rw1s', 'w1s')) then 'onwrite = woset; '
          else if ($sw = 'wc') then 'onwrite = wclr; ' else if ($sw = 'ws') then 'onwrite = wset; '
          else if ($sw = 'rc') then 'rclr; ' else if ($sw = 'rs') then 'rset; ' else '',
          'hw = ', if (@hw_access = ('ro', 'r')) then 'r' else if (@hw_access = ('wo', 'w')) then 'w' else 'rw', '; } ',
          @name, '[', @msb, ':', @lsb, '] = ', @reset, ';&#10;')"/>
    </xsl:for-each>
    <xsl:value-of select="concat($in, '} ', d:instance(.), ';&#10;')"/>
  </xsl:template>

  <!-- name[count] @ offset += stride -->
  <xsl:function name="d:instance" as="xs:string">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="concat($e/@name, if (d:count($e) gt 1) then concat('[', d:count($e), ']') else '',
        ' @ ', d:hex(d:offset($e)), if (d:count($e) gt 1) then concat(' += ', d:hex(xs:integer($e/@size))) else '')"/>
  </xsl:function>
</xsl:stylesheet>
